// Stand-in for the city picker library (com.lljjcoder.style.cityjd): the picker's settings as a plain value.
package com.lljjcoder.style.cityjd;

public class JDCityConfig {

    private JDCityConfig() {
    }

    public static class Builder {
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
