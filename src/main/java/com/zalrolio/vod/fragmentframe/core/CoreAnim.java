/*
 * Names the animation styles that a page switch can ask for.
 */
package com.zalrolio.vod.fragmentframe.core;

public enum CoreAnim {
    none,present,slide,fade,zoom
}
