/*
 * Writes request and response messages with the protobuf nano API and reads them back from the
 * bytes. It checks that nested messages, strings, negative ints and long millisecond timestamps
 * survive field by field. It is a plain JUnit test with no Android runtime.
 */
package com.telderex.micro.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

public class ProtoRepliesTest {

    @Test
    public void repliesWrittenWithNanoApiReadBackFieldForField() throws Exception {
        ReportRequest req = new ReportRequest();
        req.info = new Info();
        req.info.token = "tok-1";
        req.detail = new Detail();
        req.detail.seqId = 36;
        // A negative int is included so that sign handling in the encoding is covered.
        req.detail.code = -2;
        req.detail.msg = "busy";
        req.startTime = 1700000000000L;
        req.endTime = 1700000005000L;
        // mergeFrom fills a fresh instance from the serialized bytes, so every field read
        // afterwards came through the wire format.
        ReportRequest r = MessageNano.mergeFrom(new ReportRequest(), MessageNano.toByteArray(req));
        assertEquals("tok-1", r.info.token);
        assertEquals(36, r.detail.seqId);
        assertEquals(-2, r.detail.code);
        assertEquals("busy", r.detail.msg);
        assertEquals(1700000000000L, r.startTime);
        assertEquals(1700000005000L, r.endTime);

        ConfigResponse cfg = new ConfigResponse();
        cfg.info = new Info();
        cfg.info.token = "tok-2";
        ConfigResponse c = MessageNano.mergeFrom(new ConfigResponse(), MessageNano.toByteArray(cfg));
        assertEquals("tok-2", c.info.token);
        // A message field that was never set stays null after parsing; it is not filled with an
        // empty instance.
        assertNull(c.extra);
    }
}
