/*
 * Handles a game-flow state that takes a ReportCode from the REPORT_CODE extra, or NONE when the
 * extra is missing. On start it passes that code to SdkManager.destroyInternal.
 */
package com.draletro.core.gameFlow.status;

import com.draletro.core.SdkManager;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.gameFlow.GameStatus;

public class ReportStatus extends GameStatus {

    public ReportCode reportCode = null;

    @Override
    public void onTick(long elapsedTime) {
    }

    @Override
    public void onEnter() {
        reportCode = (ReportCode) getExtra("REPORT_CODE");
        if (reportCode == null) {
            VIULogger.water(6, getTag(), "params is null!!!!!");
            if (reportCode == null) {
                reportCode = ReportCode.NONE;
            }
        }
    }

    @Override
    public void onStart() {
        // An errCode of 2009 gives showUI false; any other value gives true.
        boolean showUI = reportCode.errCode() != 2009;
        SdkManager.getInstance().destroyInternal(showUI, reportCode);
    }

    @Override
    public void onExit() {
    }
}
