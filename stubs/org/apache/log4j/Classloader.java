// Stand-in: the outside class org.apache.log4j.Classloader that SMPPMsgFactory and SMPPParser
// create is in no served artifact. This one only loads the named class from the ordinary class
// path through its parent; it checks nothing and decodes nothing.
package org.apache.log4j;

public class Classloader extends ClassLoader {

	public Classloader(String name, String version) {
		super(name, Classloader.class.getClassLoader());
	}
}
