/*
 * Declares an empty class that holds no state and has no methods.
 */
package com.zalrolio.vod.opengl.cache;

public class ImageTexIdCache {
}
