// Stand-in for the Aliyun one-tap phone-number sign-in SDK (com.mobile.auth.gatewayauth; not served): a sign-in service that always finds the network usable and hands out a token; written from the app's callers.
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

/** How the sign-in page looks: kept as plain data (name of the setter without "set" -> value). */
public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) { this.values = values; }

    /**
     * Reads a setting back by its setter's name without "set": setNavColor(c) is read by
     * get("NavColor"), an unset name gives null, and the privacy links give {name, url}. The real
     * AuthUIConfig keeps typed fields with their own getters, not this lookup.
     */
    public Object get(String name) { return values.get(name); }

    public static class Builder {
        private final Map<String, Object> v = new HashMap<>();

        private Builder put(String k, Object value) { v.put(k, value); return this; }

        public Builder setNavColor(int c) { return put("NavColor", c); }
        public Builder setNavText(String s) { return put("NavText", s); }
        public Builder setNavTextColor(int c) { return put("NavTextColor", c); }
        public Builder setNavReturnImgPath(String s) { return put("NavReturnImgPath", s); }
        public Builder setStatusBarColor(int c) { return put("StatusBarColor", c); }
        public Builder setLightColor(boolean b) { return put("LightColor", b); }
        public Builder setLogBtnText(String s) { return put("LogBtnText", s); }
        public Builder setLogBtnBackgroundPath(String s) { return put("LogBtnBackgroundPath", s); }
        public Builder setPrivacyState(boolean b) { return put("PrivacyState", b); }
        public Builder setCheckboxHidden(boolean b) { return put("CheckboxHidden", b); }
        public Builder setAppPrivacyOne(String name, String url) { return put("AppPrivacyOne", new String[]{name, url}); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("AppPrivacyTwo", new String[]{name, url}); }
        public Builder setVendorPrivacyPrefix(String s) { return put("VendorPrivacyPrefix", s); }
        public Builder setVendorPrivacySuffix(String s) { return put("VendorPrivacySuffix", s); }
        public Builder setPrivacyBefore(String s) { return put("PrivacyBefore", s); }
        public Builder setNumFieldOffsetY(int y) { return put("NumFieldOffsetY", y); }
        public Builder setNumberSize(int size) { return put("NumberSize", size); }
        public Builder setLogoImgPath(String s) { return put("LogoImgPath", s); }
        public Builder setSloganText(String s) { return put("SloganText", s); }
        public Builder setSloganOffsetY(int y) { return put("SloganOffsetY", y); }
        public Builder setSwitchAccTextColor(int c) { return put("SwitchAccTextColor", c); }

        public AuthUIConfig create() { return new AuthUIConfig(new HashMap<>(v)); }
    }
}
