// Stand-in for the vendor SDK's ADPCM audio decoder: DecodeGlDisplay only declares it.
package com.audio;

public class adpcmdec {
}
