/*
 * Holds integer resource IDs for an app name string and two themes, grouped in nested holder
 * classes that cannot be instantiated.
 */
package com.valnovia.streamsdkconlib;

public final class AppResources {
    private AppResources() {}
    
    public static final class string {
        private string() {}
        
        public static final int app_name = 0x7f0f0054;
    }
    
    public static final class style {
        private style() {}
        
        public static final int AppBaseTheme = 0x7f10000a;
        
        public static final int AppTheme = 0x7f10000e;
    }
}
