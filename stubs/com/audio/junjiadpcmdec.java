// Stand-in for the vendor SDK's ADPCM (variant) audio decoder: DecodeGlDisplay only declares it.
package com.audio;

public class junjiadpcmdec {
}
