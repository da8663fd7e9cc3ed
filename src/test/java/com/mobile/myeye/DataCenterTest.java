/*
 * Checks that DataCenter parses a buffer of serialized device records into its device list. It
 * also checks lookups by index and by id, decoding of a channel name structure, and that null
 * input empties the list.
 */
package com.mobile.myeye;

import static org.junit.Assert.*;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class DataCenterTest {

    @Test
    public void deviceListAndChannelNamesAreParsed() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String id : new String[]{"DEV_A", "DEV_B"}) {
            SDBDeviceInfo i = new SDBDeviceInfo();
            G.SetValue(i.st_0_Devmac, id);
            G.SetValue(i.st_1_Devname, "name " + id);
            i.st_6_nDMZTcpPort = 34567;
            out.writeBytes(G.ObjToBytes(i));
        }
        // One trailing byte, shorter than a record; the assert below shows it does not yield a
        // third device.
        out.write(7);
        DataCenter dc = new DataCenter();
        dc.UpdateData(out.toByteArray());
        assertEquals(2, dc.GetDevList().size());
        SDBDeviceInfo b = dc.getCurrentSDBDeviceInfo(1);
        assertEquals("name DEV_B", G.ToString(b.st_1_Devname));
        assertEquals(34567, b.st_6_nDMZTcpPort);
        // assertSame shows the id lookup returns the same object as the index lookup, so
        // setChannel on b below is visible through it.
        assertSame(b, dc.GetDBDeviceInfo("DEV_B"));
        assertNull(dc.GetDBDeviceInfo("DEV_C"));

        SDK_ChannelNameConfigAll c = new SDK_ChannelNameConfigAll();
        G.SetValue(c.st_0_channelTitle[1], "Yard");
        c = dc.ChannelNameConfigAll(G.ObjToBytes(c));
        assertEquals("Yard", G.ToString(c.st_0_channelTitle[1]));
        b.setChannel(c);
        assertSame(c, dc.GetDBDeviceInfo("DEV_B").getChannel());

        // null input resets the list instead of throwing.
        dc.UpdateData(null);
        assertTrue(dc.GetDevList().isEmpty());
    }
}
