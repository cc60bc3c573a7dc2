/*
 * Wraps developer parameters as a string map copied once from Properties. Reads return null or 0
 * instead of throwing.
 */
package com.ck.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 开发者参数集合(assets/developer_config.properties)
 */
public class SDKParams {

    private Map<String, String> configs = new HashMap<>();

    public SDKParams() {
    }

    public SDKParams(Properties properties) {
        // Only properties whose key and value are both strings are copied, each under its own key.
        for (String key : properties.stringPropertyNames()) {
            configs.put(key, properties.getProperty(key));
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * @return 不存在时返回null
     */
    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * @return 不存在或不是数字时返回0
     */
    public int getInt(String key) {
        String value = configs.get(key);
        if (value == null) {
            return 0;
        }
        try {
            // Whitespace is trimmed, so " 1 " gives 1, while "1.0" or "abc" fail parsing and give
            // 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 是否测试环境：参数 isTest=1 时为true
     */
    public static boolean isTest() {
        // Any value other than 1, or a missing key, counts as not test.
        return CKSDK.getInstance().getSDKParams().getInt("isTest") == 1;
    }

    @Override
    public String toString() {
        return "SDKParams" + configs;
    }
}
