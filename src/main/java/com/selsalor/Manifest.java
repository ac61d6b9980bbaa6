package com.selsalor;

/**
 * Holds no members; the permission constants live in Manifest$permission.
 */
public final class Manifest {
}
