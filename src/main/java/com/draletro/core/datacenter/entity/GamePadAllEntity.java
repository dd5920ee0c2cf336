/*
 * Holds a key mapping table as nested lists. key_map contains KeyMapBean entries, each with an
 * input_type and a map_list of MapListBean rules. Each rule pairs an input_cmd integer list with
 * output_cmd entries, and each of those carries an output_type and a cmd integer list. The classes
 * only store and return values, so unset lists stay null and callers must check before iterating.
 */
package com.draletro.core.datacenter.entity;

import java.util.List;

/**
 * @explain 自定义按键映射信息
 */
public class GamePadAllEntity {

    private List<KeyMapBean> key_map;

    public List<KeyMapBean> getKey_map() {
        return key_map;
    }

    public void setKey_map(List<KeyMapBean> key_map) {
        this.key_map = key_map;
    }

    /**
     * One group of rules, all sharing the same input_type int.
     */
    public static class KeyMapBean {
        private int input_type;
        private List<MapListBean> map_list;

        public int getInput_type() {
            return input_type;
        }

        public void setInput_type(int input_type) {
            this.input_type = input_type;
        }

        public List<MapListBean> getMap_list() {
            return map_list;
        }

        public void setMap_list(List<MapListBean> map_list) {
            this.map_list = map_list;
        }

        /**
         * One mapping rule: key_type, direction_type, clickType and rspType are ints with no range
         * checks, and longClickTimeOut is a long whose unit nothing here converts or checks.
         */
        public static class MapListBean {
            private int key_type;
            private int direction_type;
            private int clickType;
            private int rspType;
            private long longClickTimeOut;
            private List<OutputCmdBean> output_cmd;
            /**
             * Holds boxed Integers, and the getter returns the stored list itself rather than a
             * copy.
             */
            private List<Integer> input_cmd;
            private List<List<OutputCmdBean>> mLists;

            public int getClickType() {
                return clickType;
            }

            public void setClickType(int clickType) {
                this.clickType = clickType;
            }

            public int getRspType() {
                return rspType;
            }

            public void setRspType(int rspType) {
                this.rspType = rspType;
            }

            public long getLongClickTimeOut() {
                return longClickTimeOut;
            }

            public void setLongClickTimeOut(long longClickTimeOut) {
                this.longClickTimeOut = longClickTimeOut;
            }

            public int getKey_type() {
                return key_type;
            }

            public void setKey_type(int key_type) {
                this.key_type = key_type;
            }

            public int getDirection_type() {
                return direction_type;
            }

            public void setDirection_type(int direction_type) {
                this.direction_type = direction_type;
            }


            public List<OutputCmdBean> getOutput_cmd() {
                return output_cmd;
            }

            public void setOutput_cmd(List<OutputCmdBean> output_cmd) {
                this.output_cmd = output_cmd;
            }

            public List<Integer> getInput_cmd() {
                return input_cmd;
            }

            public void setInput_cmd(List<Integer> input_cmd) {
                this.input_cmd = input_cmd;
            }


            /**
             * One output action, made of an output_type int and its cmd integer list, both stored
             * as given.
             */
            public static class OutputCmdBean {
                private int output_type;
                private List<Integer> cmd;

                public int getOutput_type() {
                    return output_type;
                }

                public void setOutput_type(int output_type) {
                    this.output_type = output_type;
                }

                public List<Integer> getCmd() {
                    return cmd;
                }

                public void setCmd(List<Integer> cmd) {
                    this.cmd = cmd;
                }
            }
        }
    }
}
