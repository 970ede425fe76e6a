package com.welrobex.renrenpark;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
