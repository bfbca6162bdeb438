// Stand-in for the vendor SDK's MP4 writer thread: DecodeGlDisplay only declares it.
package com.mp4.maker;

public class MP4Thread {
}
