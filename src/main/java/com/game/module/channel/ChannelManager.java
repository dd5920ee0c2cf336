/*
 * Resolves the app's channel information once and keeps it both in memory and in
 * SharedPreferences, and reads the game id from the manifest meta-data. Callers get the singleton,
 * call select(mode) and then init(config). init stores the config, checks that the named
 * properties file can be read, reads the SDK.GAMEID meta-data, and pushes that id into the config
 * and into UserInformation before calling getChannelInfo. getChannelInfo returns the in-memory
 * value, or else the stored JSON, or else the result of the parser chosen by the mode, which it
 * then saves. The mode is only read on that first parse, so select has to come before init to have
 * any effect.
 */
package com.game.module.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.game.module.channel.parser.AssetsConfigChannelParser;
import com.game.module.channel.parser.BaseChannelParser;
import com.game.module.channel.parser.ClazzChannelParser;
import com.game.module.channel.parser.CommentChannelParser;
import com.game.module.libs.utils.SDKUtil;

import java.util.Properties;

public class ChannelManager {

    /**
     * Used both as the SharedPreferences file name and as the key of the stored channel JSON
     * inside that file.
     */
    public static final String SP_NAME_CHANNEL = "channel_info";

    public static final String TAG = "ChannelManager";

    public static final int CHANNEL_MODE_UNKNOWN = -1;
    /**
     * 通过注释法获取渠道号
     */
    public static final int CHANNEL_MODE_FROM_COMMENT = 100;
    /**
     * 通过assets配置文件获取渠道号
     */
    public static final int CHANNEL_MODE_FROM_ASSETS = 101;
    /**
     * 通过反射类获取渠道号
     */
    public static final int CHANNEL_MODE_FROM_CLASS = 102;

    /**
     * 默认的渠道配置文件名
     */
    public static final String DEFAULT_CONFIG_FILE_NAME=  "channel.cfg";

    /**
     * Created from the context of the first getInstance call; the context passed to any later call
     * is ignored.
     */
    private static ChannelManager instance;
    private Context context;
    private ChannelInfo channelInfo=null;

    /**
     * Stays UNKNOWN until select is called; with UNKNOWN and nothing stored, getChannelInfo builds
     * no parser and returns null.
     */
    private int mMode = CHANNEL_MODE_UNKNOWN;

    private ChannelGameConfig mGameConfig;

    private ChannelManager(Context context) {
        this.context = context;
    }

    public  static ChannelManager getInstance(Context context){
        if (instance==null){
            instance=new ChannelManager(context);
        }
        return instance;
    }

    /**
     * A null config is still stored, so getGameConfig returns null afterwards; nothing is parsed
     * in that case.
     */
    public void init(ChannelGameConfig config ){
        mGameConfig=config;
        if(config==null){
            Log.e(TAG, "please set ChannelGameConfig!");
            return;
        }
        Log.i(TAG, "[channel] mode:" + mMode + ",config name:" + mGameConfig.getConfigName());
        parseGameConfig(mGameConfig);
        getChannelInfo();
    }

    private void parseGameConfig(ChannelGameConfig config) {
        if(config==null) return;
        try {
            final String configName = config.getConfigName();
            // If the file can't be read, the method returns before the game id or game key is set;
            // its entries are not used here.
            Properties pt = SDKUtil.readPropertites(context, configName);
            if (pt == null) {
                Log.e(TAG, "parseChannel from [assets] fail! Properties file can't read!");
                return;
            }

            String gameId = null;

            try{
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // The int meta-data value becomes text by concatenation, e.g. 1234 becomes "1234".
                // Any failure, including a missing meta-data bundle, becomes an
                // IllegalArgumentException, which the outer catch only prints, leaving the id
                // unset.
                gameId = appInfo.metaData.getInt("SDK.GAMEID") + "";
            }catch(Exception e){
                throw new IllegalArgumentException("SDK.GAMEID must define in metaData");
            }

            config.setGameId(gameId);
            // initCellPhoneInfo copies this appid into its game-id field, so this has to run
            // before it.
            UserInformation.getInstance().setAppid(gameId);

            // The game key is always set to an empty string.
            String gameKey = "";
            config.setGameKey(gameKey);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns this so calls can chain, e.g.
     * getInstance(ctx).select(CHANNEL_MODE_FROM_ASSETS).init(config).
     */
    public ChannelManager select(int mode) {
        mMode = mode;
        return this;
    }

    public ChannelGameConfig getGameConfig(){
        return this.mGameConfig;
    }


    public ChannelInfo getChannelInfo() {
        //如果channelInfo有值则返回值
        if (channelInfo != null)
            return channelInfo;

        //获取本地保存
        final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME_CHANNEL, Context.MODE_PRIVATE);
        // The editor is only used when a parser runs and its result is saved.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String channelJsonStr = sharedPreferences.getString(SP_NAME_CHANNEL, "");

        Log.i(TAG, "get channelJsonStr :" + channelJsonStr);

        // Once JSON has been stored, it wins over any later change of mode or config file, because
        // the parsers are not reached again.
        if (!TextUtils.isEmpty(channelJsonStr)) {
            channelInfo = CommentChannelParser.json2Channel(channelJsonStr);
            return channelInfo;
        }

        //初次运行
        BaseChannelParser parser = null;

        if (mMode != CHANNEL_MODE_UNKNOWN) {
            switch (mMode) {
                case CHANNEL_MODE_FROM_COMMENT:
                    parser = new CommentChannelParser(context);
                    break;
                case CHANNEL_MODE_FROM_ASSETS:
                    // The ASSETS and CLASS parsers read the config name, so a game config must be
                    // set through init before this point.
                    parser = new AssetsConfigChannelParser(context,mGameConfig.getConfigName() );
                    break;
                case CHANNEL_MODE_FROM_CLASS:
                    parser = new ClazzChannelParser(context,mGameConfig.getConfigName());
                    break;
            }

        }else{
            Log.e(TAG, "ChannelManager init error! please select a channel mode first!");
        }

        if(parser!=null) {
            channelInfo = parser.parseChannel();
            channelJsonStr = channelInfo.toJsonString();
            Log.i(TAG, "channelJsonStr be save:" + channelJsonStr);
            editor.putString(SP_NAME_CHANNEL, channelJsonStr);
            // apply writes to disk asynchronously, while channelInfo is already set for this
            // process.
            editor.apply();
        }
        return channelInfo;
    }

}
