package com.valvivo.library_camera.core.utils;

import java.util.Random;

public class RateUtil {
    private static final Random RANDOM = new Random();

    /** Uniform in [min, max], both ends included. */
    public static int getRandom(int min, int max) { return min + RANDOM.nextInt(max - min + 1); }
}
