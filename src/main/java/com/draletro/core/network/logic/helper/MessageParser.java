/*
 * Decodes one raw server response into a ParseResult. The bytes are read as a ResponseWrapper, and
 * its cmdId picks the message type that the wrapper's body is decoded into. Fields from that
 * message's header and result details are then copied into a flat result. Apart from a log tag
 * that the shown code only reads, the parser keeps no state between calls, so parse can be called
 * in any order. A decoding failure gives null after an error log and a report code, while an
 * unrecognized command still gives a result with no message.
 */
package com.draletro.core.network.logic.helper;

import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.telderex.micro.proto.Cmd10Message;
import com.telderex.micro.proto.Cmd12Message;
import com.telderex.micro.proto.Cmd14Message;
import com.telderex.micro.proto.Cmd15Message;
import com.telderex.micro.proto.Cmd16Message;
import com.telderex.micro.proto.Cmd17Message;
import com.telderex.micro.proto.Cmd18Message;
import com.telderex.micro.proto.Cmd20Message;
import com.telderex.micro.proto.Cmd22Message;
import com.telderex.micro.proto.Cmd24Message;
import com.telderex.micro.proto.Cmd26Message;
import com.telderex.micro.proto.Cmd28Message;
import com.telderex.micro.proto.Cmd29Message;
import com.telderex.micro.proto.Cmd2Message;
import com.telderex.micro.proto.Cmd30Message;
import com.telderex.micro.proto.Cmd32Message;
import com.telderex.micro.proto.Cmd34Message;
import com.telderex.micro.proto.Cmd39Message;
import com.telderex.micro.proto.Cmd41Message;
import com.telderex.micro.proto.Cmd44Message;
import com.telderex.micro.proto.Cmd46Message;
import com.telderex.micro.proto.Cmd4Message;
import com.telderex.micro.proto.Cmd52Message;
import com.telderex.micro.proto.Cmd54Message;
import com.telderex.micro.proto.Cmd56Message;
import com.telderex.micro.proto.Cmd59Message;
import com.telderex.micro.proto.Cmd6Message;
import com.telderex.micro.proto.Cmd8Message;
import com.telderex.micro.proto.ConfigResponse;
import com.telderex.micro.proto.ReportRequest;
import com.telderex.micro.proto.ResponseWrapper;

/**
 * description : 云游戏消息解析助手<br>
 */
public class MessageParser {

    /**
     * Tag passed to VIULogger for both error logs that parse writes.
     */
    private String logTag = "ParseData";

    /**
     * Flat view of one decoded response. Because it is a non-static inner class, each instance is
     * tied to a MessageParser, and parse creates one only after decoding succeeds.
     */
    public class ParseResult {
        /**
         * Token taken from the decoded message's header, or from its info field for commands 36
         * and 38; it stays empty for an unrecognized command.
         */
        public String token = "";
        public int cmdId = 0;
        /**
         * Copied from the result details of commands that carry them; it stays 0 for the rest,
         * such as 15, 17, 38 or 56.
         */
        public int seqId = 0;
        /**
         * Read from the same details as seqId, with the same default of 0 when a command has none.
         */
        public int retCode = 0;
        /**
         * Runtime type depends on cmdId, for example Cmd4Message for 4 or ConfigResponse for 38,
         * so it must be cast according to cmdId. It stays null for an unrecognized command.
         */
        public Object message = null;
        /**
         * True for commands 15, 16, 17, 18, 29, 30, 39, 41 and 59 and for any unrecognized
         * command. It is false for every other recognized command, including 52 and 54, which set
         * it explicitly.
         */
        public boolean looseToken = false;
    }

    /**
     * Expects data to be a byte array. Only InvalidProtocolBufferNanoException is caught, so a
     * failed cast or any other exception reaches the caller. Null is returned only when protobuf
     * decoding throws.
     */
    public ParseResult parse(Object data){
        // The locals start at the values a command leaves untouched, so each branch assigns only
        // what its message carries.
        int cmdID = 0;
        int seqID = 0;
        int retCode = 0;
        ParseResult result = null;
        Object message = null;
        String token = "";
        boolean looseToken = false;
        try {
            // The wrapper is decoded first. If this throws, cmdID stays 0 and the failure log
            // below reports 0; if a branch's body decode throws instead, cmdID already holds the
            // wrapper's id.
            ResponseWrapper rspWrapper = MessageNano.mergeFrom(new ResponseWrapper(), (byte[]) data);
            cmdID = rspWrapper.cmdId;
            // Each branch decodes the same body bytes into the type for its command id. Every id
            // in the chain is distinct, so the order of the branches does not change which one
            // runs.
            if (cmdID == 2){
                Cmd2Message rsp = MessageNano.mergeFrom(new Cmd2Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if (cmdID==4){
                Cmd4Message rsp = MessageNano.mergeFrom(new Cmd4Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if (cmdID == 6){
                Cmd6Message rsp = MessageNano.mergeFrom(new Cmd6Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if (cmdID == 8){
                Cmd8Message rsp = MessageNano.mergeFrom(new Cmd8Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if (cmdID == 10){
                Cmd10Message rsp = MessageNano.mergeFrom(new Cmd10Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if (cmdID == 12){
                Cmd12Message rsp = MessageNano.mergeFrom(new Cmd12Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if (cmdID == 14){
                Cmd14Message rsp = MessageNano.mergeFrom(new Cmd14Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if (cmdID == 20){
                // Command 20 copies sequence and code from its result details but reads only the
                // header token.
                Cmd20Message rsp = MessageNano.mergeFrom(new Cmd20Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.head.token;
            }else if (cmdID == 22){
                Cmd22Message rsp = MessageNano.mergeFrom(new Cmd22Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if (cmdID == 24){
                Cmd24Message rsp = MessageNano.mergeFrom(new Cmd24Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if (cmdID == 26){
                Cmd26Message rsp = MessageNano.mergeFrom(new Cmd26Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if (cmdID == 28){
                Cmd28Message rsp = MessageNano.mergeFrom(new Cmd28Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if (cmdID == 32){
                Cmd32Message rsp = MessageNano.mergeFrom(new Cmd32Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if (cmdID == 15){
                // This command and the others that set only looseToken and the header token carry
                // no result details here, so seqID and retCode stay 0.
                Cmd15Message rsp = MessageNano.mergeFrom(new Cmd15Message(), rspWrapper.body);
                message = rsp;
                looseToken = true;
                token = rsp.head.token;
            }else if (cmdID == 16){
                // Command 16 reads result details like the request-response commands above, and it
                // also sets looseToken.
                Cmd16Message rsp = MessageNano.mergeFrom(new Cmd16Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                looseToken = true;
                token = rsp.head.token;
            }else if (cmdID == 17){
                Cmd17Message rsp = MessageNano.mergeFrom(new Cmd17Message(), rspWrapper.body);
                message = rsp;
                looseToken = true;
                token = rsp.head.token;
            }else if (cmdID == 18){
                Cmd18Message rsp = MessageNano.mergeFrom(new Cmd18Message(), rspWrapper.body);
                message = rsp;
                looseToken = true;
                token = rsp.head.token;
            }else if (cmdID == 29){
                Cmd29Message rsp = MessageNano.mergeFrom(new Cmd29Message(), rspWrapper.body);
                message = rsp;
                looseToken = true;
                token = rsp.head.token;
            }else if (cmdID == 30){
                Cmd30Message rsp = MessageNano.mergeFrom(new Cmd30Message(), rspWrapper.body);
                message = rsp;
                looseToken = true;
                token = rsp.head.token;
            }else if (cmdID == 34){
                Cmd34Message rsp = MessageNano.mergeFrom(new Cmd34Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if(cmdID == 36){
                // Command 36 decodes a ReportRequest. Its detail field supplies the sequence and
                // code, and its info field supplies the token.
                ReportRequest rsp = MessageNano.mergeFrom(new ReportRequest(), rspWrapper.body);
                message = rsp;
                seqID = rsp.detail.seqId;
                retCode = rsp.detail.code;
                token = rsp.detail.msg;
                token = rsp.info.token;
            }else if(cmdID == 44){
                Cmd44Message rsp = MessageNano.mergeFrom(new Cmd44Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if(cmdID == 46){
                Cmd46Message rsp = MessageNano.mergeFrom(new Cmd46Message(), rspWrapper.body);
                message = rsp;
                seqID = rsp.resultInfo.seqId;
                retCode = rsp.resultInfo.code;
                token = rsp.resultInfo.msg;
                token = rsp.head.token;
            }else if(cmdID == 38){
                // Command 38 decodes a ConfigResponse and copies only its info token. seqId and
                // retCode stay 0, and looseToken stays false.
                ConfigResponse rsp = MessageNano.mergeFrom(new ConfigResponse(), rspWrapper.body);
                message = rsp;
                token = rsp.info.token;
            }else if(cmdID == 39){
                Cmd39Message rsp = MessageNano.mergeFrom(new Cmd39Message(), rspWrapper.body);
                message = rsp;
                looseToken = true;
                token = rsp.head.token;
            }else if (cmdID == 41){
                Cmd41Message rsp = MessageNano.mergeFrom(new Cmd41Message(), rspWrapper.body);
                message = rsp;
                looseToken = true;
                token = rsp.head.token;
            }else if (cmdID == 56){
                // Command 56 takes only the header token and leaves looseToken at its default of
                // false, unlike 59 next to it.
                Cmd56Message rsp = MessageNano.mergeFrom(new Cmd56Message(), rspWrapper.body);
                message = rsp;
                token = rsp.head.token;
            }else if (cmdID == 59){
                Cmd59Message rsp = MessageNano.mergeFrom(new Cmd59Message(), rspWrapper.body);
                looseToken = true;
                message = rsp;
                token = rsp.head.token;
            }else if (cmdID == 54){
                Cmd54Message rsp = MessageNano.mergeFrom(new Cmd54Message(), rspWrapper.body);
                // Set explicitly to false for commands 54 and 52, the same as the initial value.
                looseToken = false;
                message = rsp;
                token = rsp.head.token;
            }else if (cmdID == 52){
                Cmd52Message rsp = MessageNano.mergeFrom(new Cmd52Message(), rspWrapper.body);
                looseToken = false;
                message = rsp;
                token = rsp.head.token;
            }else{
                // An unknown id is not treated as a failure. It is logged and looseToken is set,
                // and the method still returns a result with a null message, an empty token and
                // zero sequence and code.
                VIULogger.water(Log.ERROR, logTag, "parse onMessage unrecognized cmd:" + cmdID);
                looseToken = true;
            }

            // Built only after every decode has succeeded, so a null result means an exception
            // left the try before this point.
            result = new ParseResult();
            result.cmdId = cmdID;
            result.token = token;
            result.seqId = seqID;
            result.retCode = retCode;
            result.message = message;
            result.looseToken = looseToken;
        }catch(InvalidProtocolBufferNanoException e){
        }

        // Null here means a decode threw and the empty catch left result unset. The failure is
        // logged with whatever cmd id was reached and posted through ReportDispatcher with
        // CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL.
        if(result == null){
            VIULogger.water(Log.ERROR, logTag, "parse onMessage fail, cmdID:" + cmdID);
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL);
        }
        // Can be null, so callers have to check it before reading any field.
        return result;
    }

}
