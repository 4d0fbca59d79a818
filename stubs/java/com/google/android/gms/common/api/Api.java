package com.google.android.gms.common.api;

/** Stand-in for Google Play services (not rebuilt here): a service that a client can use. */
public final class Api {
}
