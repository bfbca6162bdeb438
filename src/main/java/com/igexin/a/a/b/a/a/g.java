/*
 * Adapts three callback overloads to the owner passed at construction: incoming k data goes to a
 * static method on d along with the owner, an e posts message 3, and an exception is logged before
 * the owner's b is called.
 */
package com.igexin.a.a.b.a.a;

// Forwards connection callbacks to the owning d.
class g implements com.igexin.a.a.b.a.a.a.c {
  final d owner;

  g(d parent) {
    owner = parent;
  }

  @Override
  public void a(k data) {
    d.receive(owner, data);
  }

  @Override
  public void a(com.igexin.a.a.b.e e) {
    owner.o.sendEmptyMessage(3);
  }

  @Override
  public void a(Exception ex) {
    com.igexin.a.a.c.a.b(d.logPrefix + "|w ex = " + ex.toString());
    owner.b();
  }
}
