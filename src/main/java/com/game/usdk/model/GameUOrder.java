/*
 * Plain bean for one purchase as the game fills it in. Platform.pay turns all of its bean
 * properties into JSON fields, so adding a getter adds a field to the pay data.
 */
package com.game.usdk.model;

public class GameUOrder {
    private String cpOrderId;
    private String productId;
    private String productName;
    /**
     * The amount to charge. Platform.pay also copies it into the "money" field.
     */
    private float realPayMoney;
    private int gameCoin;
    /**
     * An int that is carried into the pay data unchanged.
     */
    private int radio;
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String orderTime;
    /**
     * Signature text supplied by the caller; nothing here checks it.
     */
    private String sign;
    private String ext;
    /**
     * Two free-form extension fields that are carried into the pay data unchanged.
     */
    private String appExt;
    /**
     * Nothing here fills this automatically; GameUSDK.getChildGameId gives the configured value.
     */
    private String childGameId;

    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public float getRealPayMoney() { return realPayMoney; }
    public void setRealPayMoney(float realPayMoney) { this.realPayMoney = realPayMoney; }
    public int getGameCoin() { return gameCoin; }
    public void setGameCoin(int gameCoin) { this.gameCoin = gameCoin; }
    public int getRadio() { return radio; }
    public void setRadio(int radio) { this.radio = radio; }
    public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getOrderTime() { return orderTime; }
    public void setOrderTime(String orderTime) { this.orderTime = orderTime; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
    public String getAppExt() { return appExt; }
    public void setAppExt(String appExt) { this.appExt = appExt; }
    public String getChildGameId() { return childGameId; }
    public void setChildGameId(String childGameId) { this.childGameId = childGameId; }
}
