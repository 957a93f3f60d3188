package app.xmlparse;

import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Adds nothing, so behavior comes from XmlPullParserFactory; requires its no-arg constructor.
 */
public class XmlParserStub extends XmlPullParserFactory {

}
