/*
 * Runs without AppTestBase, so nothing is logged in first and each test builds what it checks
 * directly.
 */
package com.velnovia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.velnovia.app.activity.PopUpActivity;
import com.velnovia.app.activity.SubCategoriesActivity;

import app.resources.ResourceIds;
import app.xmlparse.XmlParserStub;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** The screens that only show a layout; XmlParserStub makes working pull parsers, ResourceIds' tables. */
@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {

    @Test
    public void layoutOnlyScreensShowTheirLayouts() {
        // setup creates, starts and resumes each activity; the content frame must hold exactly one
        // child, the root of its inflated layout.
        for (Class<? extends AppCompatActivity> screen : java.util.List.of(PopUpActivity.class, SubCategoriesActivity.class)) {
            AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertEquals(screen.getSimpleName(), 1, content.getChildCount());
        }
    }

    /** obtainStyledAttributes finds an attribute only in an ascending array; each INDEX constant is its place. */
    @Test
    public void resourceIdsArraysAscendAndIndexesNameTheirPlaces() throws Exception {
        // getFields returns public fields only; int[] fields are the tables, and every other field
        // is treated as an index constant.
        for (java.lang.reflect.Field field : ResourceIds.class.getFields()) {
            if (field.getType() == int[].class) {
                int[] ids = (int[]) field.get(null);
                assertArrayEquals(field.getName(), java.util.Arrays.stream(ids).sorted().toArray(), ids);
            } else {
                // A name such as A_INDEX_3 splits into the table name A and 3; the field must hold
                // 3 and be below A's length.
                String[] name = field.getName().split("_INDEX_");
                assertEquals(field.getName(), Integer.parseInt(name[1]), field.getInt(null));
                assertTrue(field.getName(), field.getInt(null) < ((int[]) ResourceIds.class.getField(name[0]).get(null)).length);
            }
        }
    }

    @Test
    public void xmlParserStubReadsADocument() throws Exception {
        XmlPullParser parser = new XmlParserStub().newPullParser();
        parser.setInput(new StringReader("<menu><dish price=\"7.50\">Margherita</dish></menu>"));
        // nextTag skips to the first start tag, which must be the root element.
        assertEquals(XmlPullParser.START_TAG, parser.nextTag());
        assertEquals("menu", parser.getName());
    }
}
