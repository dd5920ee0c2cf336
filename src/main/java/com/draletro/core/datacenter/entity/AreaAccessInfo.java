/*
 * Plain data holder for an area access reply. The reply is split into ret, which carries code, msg
 * and request_id, and body, which nests access addresses, game data, client location, queue state
 * and a few plain strings and ints. Every class here only stores and returns values through
 * matching getters and setters with no checks, so anything never set stays null or 0. Lists come
 * back as the same reference that was stored, so changes made through a getter's result show up in
 * the holder.
 */
package com.draletro.core.datacenter.entity;

import java.util.List;

/**
 * @explain 区域接入信息
 */
public class AreaAccessInfo {

    /**
     * Either part may be null if it was never set, so callers must check before reading into body
     * or ret.
     */
    private BodyBean body;
    private RetBean ret;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public RetBean getRet() {
        return ret;
    }

    public void setRet(RetBean ret) {
        this.ret = ret;
    }

    /**
     * Payload of the reply: four nested objects, plus flow_id and token as strings and four int
     * fields.
     */
    public static class BodyBean {
        private AccessInfoBean access_info;
        private GameInfoBean game_info;
        private ClientInfo client_info;
        private QueueInfo queue_info;
        private String flow_id;
        private String token;
        /**
         * gid, ugid, uid and uuid are plain ints, so an absent value cannot be told apart from 0.
         */
        private int gid;
        private int ugid;
        private int uid;
        private int uuid;

        public AccessInfoBean getAccess_info() {
            return access_info;
        }

        public void setAccess_info(AccessInfoBean access_info) {
            this.access_info = access_info;
        }

        public GameInfoBean getGame_info() {
            return game_info;
        }

        public void setGame_info(GameInfoBean game_info) {
            this.game_info = game_info;
        }

        public ClientInfo getClient_info() {
            return client_info;
        }

        public void setClient_info(ClientInfo client_info) {
            this.client_info = client_info;
        }

        public QueueInfo getQueue_info() {
            return queue_info;
        }

        public void setQueue_info(QueueInfo queue_info) {
            this.queue_info = queue_info;
        }

        public String getFlow_id() {
            return flow_id;
        }

        public void setFlow_id(String flow_id) {
            this.flow_id = flow_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public int getUgid() {
            return ugid;
        }

        public void setUgid(int ugid) {
            this.ugid = ugid;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getUuid() {
            return uuid;
        }

        public void setUuid(int uuid) {
            this.uuid = uuid;
        }

        /**
         * Location strings for the client. All five are free text, and no format is enforced.
         */
        public static class ClientInfo {

            private String province;
            private String city;
            private String country;
            private String isp;
            private String address;

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public String getIsp() {
                return isp;
            }

            public void setIsp(String isp) {
                this.isp = isp;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }

        /**
         * Queue state, with total, rank and ewtime as ints and the address, port and session_id as
         * strings.
         */
        public static class QueueInfo {
            private int total;
            private int rank;
            private int ewtime;
            private String address;
            /**
             * Unlike the int ports in AccessInfoBean, this port is a string, so callers must parse
             * it before using it as a number.
             */
            private String port;
            private String session_id;


            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public int getEwtime() {
                return ewtime;
            }

            public void setEwtime(int ewtime) {
                this.ewtime = ewtime;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getPort() {
                return port;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public String getSession_id() {
                return session_id;
            }

            public void setSession_id(String session_id) {
                this.session_id = session_id;
            }
        }


        /**
         * Pairs the control_info_url string with the roomid int, both unchecked.
         */
        public static class GameInfoBean {
            private String control_info_url;
            private int roomid;

            public String getControl_info_url() {
                return control_info_url;
            }

            public void setControl_info_url(String control_info_url) {
                this.control_info_url = control_info_url;
            }

            public int getRoomid() {
                return roomid;
            }

            public void setRoomid(int roomid) {
                this.roomid = roomid;
            }
        }

        /**
         * Holds the primary IPv4 address with an int port, a list of spare entries with the same
         * shape, a separate stun address and port, and area_type.
         */
        public static class AccessInfoBean {

            private String access_ipv4_address;

            private int access_ipv4_port;
            /**
             * May be null or empty. Each entry repeats the primary's access_ipv4_address and
             * access_ipv4_port pair.
             */
            private List<SpareAddressBean> spare_address;
            private String area_stun_address;

            private int area_stun_port;
            private int area_type;


            public String getAccess_ipv4_address() {
                return access_ipv4_address;
            }

            public void setAccess_ipv4_address(String access_ipv4_address) {
                this.access_ipv4_address = access_ipv4_address;
            }

            public int getAccess_ipv4_port() {
                return access_ipv4_port;
            }

            public void setAccess_ipv4_port(int access_ipv4_port) {
                this.access_ipv4_port = access_ipv4_port;
            }

            /**
             * Returns the stored list itself, not a copy.
             */
            public List<SpareAddressBean> getSpare_address() {
                return spare_address;
            }

            public void setSpare_address(List<SpareAddressBean> spare_address) {
                this.spare_address = spare_address;
            }

            public String getArea_stun_address() {
                return area_stun_address;
            }

            public void setArea_stun_address(String area_stun_address) {
                this.area_stun_address = area_stun_address;
            }

            public int getArea_stun_port() {
                return area_stun_port;
            }

            public void setArea_stun_port(int area_stun_port) {
                this.area_stun_port = area_stun_port;
            }

            public int getArea_type() {
                return area_type;
            }

            public void setArea_type(int area_type) {
                this.area_type = area_type;
            }

            /**
             * One alternative address and port pair, kept apart from the primary values in
             * AccessInfoBean.
             */
            public static class SpareAddressBean {
                private String access_ipv4_address;
                private int access_ipv4_port;

                public String getAccess_ipv4_address() {
                    return access_ipv4_address;
                }

                public void setAccess_ipv4_address(String access_ipv4_address) {
                    this.access_ipv4_address = access_ipv4_address;
                }

                public int getAccess_ipv4_port() {
                    return access_ipv4_port;
                }

                public void setAccess_ipv4_port(int access_ipv4_port) {
                    this.access_ipv4_port = access_ipv4_port;
                }
            }

        }
    }

    /**
     * Result part of the reply, made of the int code, the msg text and request_id. This class does
     * not interpret code.
     */
    public static class RetBean {

        private int code;
        private String msg;
        private String request_id;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }
    }

}
