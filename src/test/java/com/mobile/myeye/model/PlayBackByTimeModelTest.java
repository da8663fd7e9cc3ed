/*
 * Checks how a 720-byte day record map becomes per-minute flags and timeline cells.
 * SearchFile.toRecordMap splits it into 24 rows of 30 bytes, and PlayBackByTimeModel.setData fills
 * DataCenter's minute map and builds cells at the current interval.
 */
package com.mobile.myeye.model;

import com.mobile.myeye.DataCenter;
import com.mobile.myeye.media.playback.SearchFile;

import org.junit.Test;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class PlayBackByTimeModelTest {

    @Test
    public void recordMapToMinutesAndTimelineCells() {
        // Each byte covers two minutes, low nibble for the even minute and high for the odd one,
        // so 0x30 records minute 3 but not 2.
        byte[] b = new byte[720];
        b[0] = 0x21; // minute 0 type 1, minute 1 type 2
        b[1] = 0x30; // minute 3 type 3
        b[45] = 0x01; // minute 90
        b[719] = (byte) 0xF0; // minute 1439
        char[][] map = SearchFile.toRecordMap(b);
        assertEquals(24, map.length);
        assertEquals(1, map[1][15]);
        assertEquals(0xF0, map[23][29]);
        PlayBackByTimeModel m = new PlayBackByTimeModel();
        m.changeInterval(60);
        // Changing the interval before any data is set builds no cells.
        assertTrue(m.mList.isEmpty());
        m.setData(map);
        m.changeInterval(10);
        m.setData(map);
        List<Boolean> f = DataCenter.Instance().mFileMap;
        assertEquals(1440, f.size());
        assertEquals(asList(true, true, false, true, false), f.subList(0, 5));
        assertTrue(f.get(90) && f.get(1439));
        assertFalse(f.get(91) || f.get(1438));
        // 144 ten-minute cells padded with three empty cells at each end; each real cell holds
        // five bytes.
        assertEquals(150, m.mList.size());
        assertNull(m.mList.get(2).data);
        assertEquals("00:00", m.mList.get(3).time);
        assertEquals(5, m.mList.get(3).data[0].length);
        assertEquals(0x21, m.mList.get(3).data[0][0]);
        assertEquals(1, m.mList.get(12).data[0][0]);
        assertEquals("23:50", m.mList.get(146).time);
        assertNull(m.mList.get(147).data);
        m.changeInterval(60);
        // Hour cells are 24 plus the same padding, with 30 bytes each.
        assertEquals(30, m.mList.size());
        assertEquals("01:00", m.mList.get(4).time);
        assertEquals(30, m.mList.get(4).data[0].length);
        assertEquals(1, m.mList.get(4).data[0][15]);
        m.clearData();
        assertTrue(m.mList.isEmpty() && f.isEmpty());
    }
}
