// Stand-in for the vendor SDK's G.711 A-law audio decoder: DecodeGlDisplay only declares it.
package com.audio;

public class g711adec {
}
