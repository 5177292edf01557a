/*
 * Describes resource packages in two Gson-mapped lists, a default list and a games list. Each is
 * made of Item records with an id, an integer version, an SDK version string and a sand flag.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.init;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourcesConfigEntity {

    /**
     * "default" is a Java keyword and cannot be a field name, so this annotation maps that JSON
     * key onto defaultConfig.
     */
    @SerializedName(value = "default")
    private List<Item> defaultConfig;
    @SerializedName(value = "games")
    private List<Item> gamesConfig;

    public List<Item> getDefaultConfig() {
        return defaultConfig;
    }

    public List<Item> getGamesConfig() {
        return gamesConfig;
    }

    public void setDefaultConfig(List<Item> defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    public void setGamesConfig(List<Item> gamesConfig) {
        this.gamesConfig = gamesConfig;
    }

    public static class Item {
        private String id;
        /**
         * version is an int while sdkVersion is a string, so only version can be compared
         * numerically here.
         */
        private int version;
        private String sdkVersion;
        private boolean sand;

        public String getId() {
            return id;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public int getVersion() {
            return version;
        }

        public boolean isSand() {
            return sand;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSand(boolean sand) {
            this.sand = sand;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
