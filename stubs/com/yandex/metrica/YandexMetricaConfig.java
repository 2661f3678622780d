/*
 * Stand-in for Yandex AppMetrica: YandexMetricaConfig (API key, crash reporting switch).
 */
package com.yandex.metrica;

public class YandexMetricaConfig {
    final String apiKey;
    final boolean crashReporting;

    private YandexMetricaConfig(Builder builder) {
        this.apiKey = builder.apiKey;
        this.crashReporting = builder.crashReporting;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;
        private boolean crashReporting = true;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withCrashReporting(boolean enabled) {
            this.crashReporting = enabled;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
