/*
 * Holds download settings in two parts, limits and configuration, with nested value classes for
 * strategies, minimum video quality and automatic download. Every class is a plain holder: setters
 * store what they are given, getters return the same references, and toString prints each field.
 * Nothing validates ranges, and no method here looks up a strategy by its id.
 */
package com.telderex.entity;

import java.util.Arrays;

public class DownloadInfo {

    private DownloadLimit downloadLimit;
    private DownloadConfig downloadConfig;

    public DownloadLimit getDownloadLimit() {
        return downloadLimit;
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public void setDownloadLimit(DownloadLimit downloadLimit) {
        this.downloadLimit = downloadLimit;
    }

    public void setDownloadConfig(DownloadConfig downloadConfig) {
        this.downloadConfig = downloadConfig;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "downloadLimit=" + downloadLimit +
                ", downloadConfig=" + downloadConfig +
                '}';
    }

    /**
     * blackList, storageMB and netType are stored and returned as given; until set they read
     * false, 0 and 0.
     */
    public static class DownloadLimit {
        private boolean blackList;
        private int storageMB;
        private int netType;

        public boolean getBlackList() {
            return blackList;
        }

        public int getStorageMB() {
            return storageMB;
        }

        public int getNetType() {
            return netType;
        }

        public void setBlackList(boolean blackList) {
            this.blackList = blackList;
        }

        public void setStorageMB(int storageMB) {
            this.storageMB = storageMB;
        }

        public void setNetType(int netType) {
            this.netType = netType;
        }

        @Override
        public String toString() {
            return "DownloadLimit{" +
                    "blackList=" + blackList +
                    ", storageMB=" + storageMB +
                    ", netType=" + netType +
                    '}';
        }
    }

    /**
     * strategyID and nonWifiStrategyID are plain ints next to the strategy array; no method here
     * checks that an entry with either id exists.
     */
    public static class DownloadConfig {

        private int strategyID;
        private int nonWifiStrategyID;
        private Strategy[] strategy;
        private AutoDownload autoDownload;

        public int getStrategyID() {
            return strategyID;
        }

        public int getNonWifiStrategyID() {
            return nonWifiStrategyID;
        }

        /**
         * Returns the stored array itself, so changing its elements changes this config; an unset
         * array stays null.
         */
        public Strategy[] getStrategy() {
            return strategy;
        }

        public AutoDownload getAutoDownload() {
            return autoDownload;
        }

        public void setStrategyID(int strategyID) {
            this.strategyID = strategyID;
        }

        public void setNonWifiStrategyID(int nonWifiStrategyID) {
            this.nonWifiStrategyID = nonWifiStrategyID;
        }

        public void setStrategy(Strategy[] strategy) {
            this.strategy = strategy;
        }

        public void setAutoDownload(AutoDownload autoDownload) {
            this.autoDownload = autoDownload;
        }

        /**
         * Prints autoDownload first, unlike the field order; Arrays.toString gives null for a
         * missing array and calls each Strategy's toString otherwise.
         */
        @Override
        public String toString() {
            return "DownloadConfig{" +
                    "autoDownload=" + autoDownload +
                    ", strategyID=" + strategyID +
                    ", nonWifiStrategyID=" + nonWifiStrategyID +
                    ", strategy=" + Arrays.toString(strategy) +
                    '}';
        }
    }

    /**
     * One strategy's values: id, label, speeds, three factors, three loss rates, c1, p1 and a
     * MinVideoQualitys object. Unset ints read 0 and unset doubles 0.0, which cannot be told apart
     * from an explicit zero.
     */
    public static class Strategy {
        private int id;
        private String label;
        private int speed;
        private MinVideoQualitys minVideoQualitys;

        private int initSpeed;
        private int minSpeed;

        private double factor1;
        private double factor2;
        private double factor3;

        private int lossRate1;
        private int lossRate2;
        private int lossRate3;

        private int c1;
        private double p1;

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public int getSpeed() {
            return speed;
        }

        public MinVideoQualitys getMinVideoQualitys() {
            return minVideoQualitys;
        }

        public int getInitSpeed() {
            return initSpeed;
        }

        public int getMinSpeed() {
            return minSpeed;
        }

        public double getFactor1() {
            return factor1;
        }

        public double getFactor2() {
            return factor2;
        }

        public double getFactor3() {
            return factor3;
        }

        public int getLossRate1() {
            return lossRate1;
        }

        public int getLossRate2() {
            return lossRate2;
        }

        public int getLossRate3() {
            return lossRate3;
        }

        public int getC1() {
            return c1;
        }

        public double getP1() {
            return p1;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setMinVideoQualitys(MinVideoQualitys minVideoQualitys) {
            this.minVideoQualitys = minVideoQualitys;
        }

        public void setInitSpeed(int initSpeed) {
            this.initSpeed = initSpeed;
        }

        public void setMinSpeed(int minSpeed) {
            this.minSpeed = minSpeed;
        }

        public void setFactor1(double factor1) {
            this.factor1 = factor1;
        }

        public void setFactor2(double factor2) {
            this.factor2 = factor2;
        }

        public void setFactor3(double factor3) {
            this.factor3 = factor3;
        }

        public void setLossRate1(int lossRate1) {
            this.lossRate1 = lossRate1;
        }

        public void setLossRate2(int lossRate2) {
            this.lossRate2 = lossRate2;
        }

        public void setLossRate3(int lossRate3) {
            this.lossRate3 = lossRate3;
        }

        public void setC1(int c1) {
            this.c1 = c1;
        }

        public void setP1(double p1) {
            this.p1 = p1;
        }

        /**
         * label is wrapped in single quotes, so a null label prints as 'null'; minVideoQualitys
         * prints through its own toString.
         */
        @Override
        public String toString() {
            return "Strategy{" +
                    "id=" + id +
                    ", label='" + label + '\'' +
                    ", speed=" + speed +
                    ", minVideoQualitys=" + minVideoQualitys +
                    ", initSpeed=" + initSpeed +
                    ", minSpeed=" + minSpeed +
                    ", factor1=" + factor1 +
                    ", factor2=" + factor2 +
                    ", factor3=" + factor3 +
                    ", lossRate1=" + lossRate1 +
                    ", lossRate2=" + lossRate2 +
                    ", lossRate3=" + lossRate3 +
                    ", c1=" + c1 +
                    ", p1=" + p1 +
                    '}';
        }
    }

    /**
     * resolution, FPS and videoLevel are plain ints whose units and codes are not defined here;
     * each reads 0 until set.
     */
    public static class MinVideoQualitys {
        private int resolution;
        private int FPS;
        private int videoLevel;

        public int getResolution() {
            return resolution;
        }

        public int getFPS() {
            return FPS;
        }

        public int getVideoLevel() {
            return videoLevel;
        }

        public void setResolution(int resolution) {
            this.resolution = resolution;
        }

        public void setFPS(int FPS) {
            this.FPS = FPS;
        }

        public void setVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        @Override
        public String toString() {
            return "MinVideoQualitys{" +
                    "resolution=" + resolution +
                    ", FPS=" + FPS +
                    ", videoLevel=" + videoLevel +
                    '}';
        }
    }

    /**
     * type, netType and waitSec are plain ints stored as given; nothing here converts or
     * range-checks them.
     */
    public static class AutoDownload {
        private int type;
        private int netType;
        private int waitSec;

        public int getType() {
            return type;
        }

        public int getNetType() {
            return netType;
        }

        public int getWaitSec() {
            return waitSec;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setNetType(int netType) {
            this.netType = netType;
        }

        public void setWaitSec(int waitSec) {
            this.waitSec = waitSec;
        }

        @Override
        public String toString() {
            return "AutoDownload{" +
                    "type=" + type +
                    ", netType=" + netType +
                    ", waitSec=" + waitSec +
                    '}';
        }
    }


}
