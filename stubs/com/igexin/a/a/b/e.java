// Stand-in for the push SDK's connection error.
package com.igexin.a.a.b;

public class e {
}
