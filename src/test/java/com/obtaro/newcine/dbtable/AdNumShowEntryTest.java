/*
 * Checks AdNumShowEntry's ORM mapping by reflection: the Table annotation's name, and a row built
 * from each field that carries a Column annotation, keyed by column name. It also pins the
 * toString output for an entry whose other counters are left at zero.
 */
package com.obtaro.newcine.dbtable;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import f0.a.a.c.c.Column;
import f0.a.a.c.c.Table;

public class AdNumShowEntryTest {
    @Test
    public void ormReadsTheRowByItsStoredNames() throws Exception {
        AdNumShowEntry entry = new AdNumShowEntry();
        entry.setId(9);
        entry.setPlayWxCenter(3);
        entry.setPlayTdCenter(4);
        entry.setInterstitialhomeindex3(5);
        entry.setOpensetinterstitialhome3(6);

        assertEquals("ad_shownum", AdNumShowEntry.class.getAnnotation(Table.class).name());
        Map<String, Object> row = new HashMap<>();
        // getDeclaredFields covers only this class's own fields, not inherited ones; setAccessible
        // lets private fields be read.
        for (Field field : AdNumShowEntry.class.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                field.setAccessible(true);
                row.put(column.name(), field.get(entry));
            }
        }
        // 63 annotated fields are expected, and stored names differ from setter names:
        // setPlayWxCenter writes column plaWxCenter.
        assertEquals(63, row.size());
        assertEquals(9, row.get("id"));
        assertEquals(3, row.get("plaWxCenter"));
        assertEquals(4, row.get("plaTdCenter"));
        assertEquals(5, row.get("interstitialHomeIndex3"));
        assertEquals(6, row.get("openSetInterstitialHome3"));
        // toString lists only some fields, so the fields set above other than id, such as
        // playWxCenter, do not appear in it.
        assertEquals("AdNumShowEntry{id=9, splashWxNum=0, splashTdNum=0, rotationWxNum=0, rotationTdNum=0, "
                + "rotationThirdNum=0, bannerWxNum=0, bannerTdNum=0, playWxNum=0, playTdNum=0, downloadWxNum=0, "
                + "downloadTdNum=0, plaWxInfo=0, plaTdInfo=0, playThirdInfo=0, updateWxNum=0, updateTdNum=0, "
                + "splashIndex=0, rotationIndex=0, playIndex=0, downloadIndex=0, playInfoIndex=0, updateIndex=0}",
                entry.toString());
    }
}
