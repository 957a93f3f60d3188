package app.xmlparse;

import org.xmlpull.v1.b;

/**
 * Adds nothing, so behavior comes from b; requires b's no-arg constructor.
 */
public class XmlParserStub extends b {

}
