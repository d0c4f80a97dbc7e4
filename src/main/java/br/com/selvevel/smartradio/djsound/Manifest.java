package br.com.selvevel.smartradio.djsound;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.selvevel.smartradio.djsound.permission.C2D_MESSAGE";
    }
}
