package com.igexin.a.a.b.a.a;

// Forwards connection callbacks to the owning d.
class g implements com.igexin.a.a.b.a.a.a.c {
  /**
   * Owner that receives every callback.
   */
  final d a_3;

  g(d parent) {
    a_3 = parent;
  }

  @Override
  public void a(k data) {
    d.access$1600(a_3, data);
  }

  @Override
  public void a(com.igexin.a.a.b.e e) {
    a_3.o.sendEmptyMessage(3);
  }

  @Override
  public void a(Exception ex) {
    // The exception is only logged, then the owner's b() runs.
    com.igexin.a.a.c.a.b(d.e_2 + "|w ex = " + ex.toString());
    a_3.b();
  }
}
