package com.seltatra.hider.gamebox.api.model;

/**
 * A portal carousel. The portal keeps the list but shows none, so no field is read.
 */
public class Carousel {
}
