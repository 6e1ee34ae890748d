/*
 * Exposes the app-specific C2D_MESSAGE permission name as a string constant.
 */
package com.company.sonali.govtpatnarapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.company.sonali.govtpatnarapp.permission.C2D_MESSAGE";
    }
}
