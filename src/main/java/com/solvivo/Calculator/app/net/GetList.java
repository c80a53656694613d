package com.solvivo.Calculator.app.net;

import java.util.concurrent.Callable;

/**
 * flag 1 parses the xml into a list under root, and any other value into one bean. obj supplies
 * only its class.
 */
class GetList implements Callable {
	private String xml;
	private String root;
	private Object obj;
	private int flag;

	public GetList(String xml, String root, Object obj, int flag) {
		this.xml = xml;
		this.root = root;
		this.obj = obj;
		this.flag = flag;
	}

	@Override
	public Object call() throws Exception {
		if (flag == 1) {
			return XmlParserManager.getBeanList(xml, root, obj.getClass());
		} else {
			return XmlParserManager.getBean(xml, root, obj.getClass());
		}
	}
}
