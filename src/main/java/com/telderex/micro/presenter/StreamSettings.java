/*
 * Holder for player settings derived from StreamParams; null fields and zero ints make
 * CloudConfigLoader leave that player setting unchanged.
 */
package com.telderex.micro.presenter;

import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;

public class StreamSettings {

    public PlayQualityLevel quality;

    public PlayFrameRate frameRate;

    public PlayBitRate bitRate;

    public PlayOrientation orientation;

    public int avc, stream, cutout;

}
