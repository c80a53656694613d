/*
 * Fills plain objects from XML text by reflection. A pull parser walks the document, and for each
 * start tag whose name matches a public field of the object currently being filled, it stores that
 * element's text in the field. getBean fills one object, either from the whole document or from a
 * root tag onward; getBeanList collects one object per root element; getQuery and getQueryTwoBean
 * fill a list plus one object, or two separate objects. Target classes need a public no-argument
 * constructor and public fields that accept a String. Every method returns null when no matching
 * field was found, and all but getQueryTwoBean wrap parse failures in SolviVoNetException.
 */
package com.solvivo.Calculator.app.net;

import android.util.Xml;

import com.solvivo.Calculator.app.entity.Query;
import com.solvivo.Calculator.app.entity.QueryTwoBean;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class XmlParserManager {

	/**
	 * The object is created at START_DOCUMENT, so every tag, including the outermost one, is
	 * matched against its fields. A repeated tag name overwrites the field, so the last value
	 * wins.
	 */
	public static <T> T getBean(String xml , Class<T> bean) throws Exception {
		int nodecount = 0;
		T beanInstance = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					beanInstance = bean.newInstance();
					break;

				case XmlPullParser.START_TAG:
					String name = parser.getName();

					if (beanInstance != null) {

						try {
							// getField throws for tag names with no public field. The empty catch
							// skips such tags, along with values whose type the field rejects.
							Field field = beanInstance.getClass().getField(
									name);
							if (field != null) {
								nodecount++;
								field.setAccessible(true);// 有些系统类不允许反射机制，可能会报错
								try {
									// nextText reads a text-only element and leaves the parser on
									// its end tag. If it throws, for example on an element with
									// child tags, getText's current value is stored instead.
									field.set(beanInstance, parser.nextText());

								} catch (Exception e) {
									field.set(beanInstance, parser.getText());
								}
							}

						} catch (Exception e) {
						}

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		if (nodecount == 0)
			return null;
		return beanInstance;
	}

	/**
	 * The object is created only when the root tag starts, and fields are checked before that, so
	 * the root tag itself is never matched. There is no end-tag handling: with root "x",
	 * "<r><x><a>1</a></x><b>2</b></r>" sets both a and b. A later root tag starts a fresh object,
	 * and that one is returned.
	 */
	public static <T> T getBean(String xml , String root , Class<T> bean) throws Exception {
		int nodecount = 0;
		T result = null;

		try {
			T beanInstance = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_TAG:
					String name = parser.getName();

					if (beanInstance != null) {
						try {
							Field field = beanInstance.getClass().getField(
									name);
							if (field != null) {
								field.setAccessible(true);
								nodecount++;
								try {
									field.set(beanInstance, parser.nextText());
								} catch (Exception e) {
									field.set(beanInstance, parser.getText());
								}
							}
						} catch (Exception e) {
						}

					}

					if (name.equals(root)) {
						beanInstance = bean.newInstance();
					}

					break;
				}
				eventType = parser.next();
			}
			if (nodecount == 0)
				return null;

			result = beanInstance;
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * A new item starts at each root start tag, matched exactly, and is added at the root end tag,
	 * matched ignoring case. Because nextText consumes each child's end tag, only root end tags
	 * reach the END_TAG case. For example, "<l><i><n>1</n></i><i><n>2</n></i></l>" with root "i"
	 * gives two items. If no field ever matches, the result is null rather than an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getBeanList(String xml, String root,
			Class<T> bean) throws Exception {
		ArrayList<T> result = null;
		T item = null;

		int nodecount = 0;

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new ArrayList<T>();
					break;

				case XmlPullParser.START_TAG:
					String name = parser.getName();

					if (item != null) {
						try {
							Field field = item.getClass().getField(name);
							if (field != null) {
								field.setAccessible(true);

								nodecount++;

								try {
									field.set(item, parser.nextText());
								} catch (Exception e) {
									field.set(item, parser.getText());
								}
							}
						} catch (Exception e) {
						}

					}

					if (name.equals(root)) {
						item = bean.newInstance();
					}

					break;
				case XmlPullParser.END_TAG:
					if (root.equalsIgnoreCase(parser.getName())) {
						if (item != null) {
							result.add(item);
							item = null;
						}

					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		if (nodecount == 0)
			return null;
		return result;

	}

	/**
	 * While a list item is open, tags are matched only against bean and never against bean1. The
	 * bean1 object is handed to the query at its end tag but stays current afterwards, so later
	 * tags outside a list item can still fill it. Here a failing nextText skips the field, since
	 * there is no getText fallback.
	 */
	public static <T, T1> Query<T> getQuery(String xml, Class<T> bean,
			String listRoot, Class<T1> bean1, String beanRoot) {
		Query<T> query = null;
		ArrayList<T> result = null;
		T item = null;
		T1 item1 = null;
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new Query<T>();
					result = new ArrayList<T>();
					query.setList(result);
					break;

				case XmlPullParser.START_TAG:
					String name = parser.getName();

					if (item != null) {
						try {
							Field field = bean.getField(name);
							if (field != null) {
								nodecount++;
								field.setAccessible(true);
								field.set(item, parser.nextText());

							}
						} catch (Exception e) {
						}

					} else if (item1 != null) {
						try {
							Field field = bean1.getField(name);

							if (field != null) {
								nodecount++;
								field.set(item1, parser.nextText());
							}
						} catch (Exception e) {
						}

					}

					if (name.equals(listRoot)) {
						item = bean.newInstance();
					}

					if (name.equals(beanRoot)) {

						item1 = bean1.newInstance();
					}
					break;
				case XmlPullParser.END_TAG:
					if (listRoot.equalsIgnoreCase(parser.getName())) {
						if (item != null) {
							result.add(item);
							item = null;
						}

					} else if (beanRoot.equalsIgnoreCase(parser.getName())) {
						query.setBean(item1);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		if (nodecount == 0)
			return null;
		return query;
	}

	/**
	 * 解析xml中两个bean，并保存在queryTwoBean中
	 * 
	 * @param xml
	 * @param bean
	 * @param beanOneRoot
	 *            bean1的根节点名称
	 * @param bean1
	 * @param beantwoRoot
	 *            bean2的根节点名称
	 * @return
	 */
	public static <T, T1> QueryTwoBean<T, T1> getQueryTwoBean(String xml,
			Class<T> bean, String beanOneRoot, Class<T1> bean1, String beantwoRoot) {
		// Each object is filled between its own root start and end tags; while the first is open,
		// tags go only to it. At its end tag each object is stored and cleared, so a second
		// occurrence of the same root replaces the stored one. Parse errors are only printed, and
		// whatever was filled before the error is returned.
		QueryTwoBean<T, T1> queryTwoBean = null;
		int nodecount = 0;
		T item = null;
		T1 item1 = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					queryTwoBean = new QueryTwoBean<T, T1>();
					break;

				case XmlPullParser.START_TAG:
					String name = parser.getName();

					if (item != null) {
						try {
							Field field = bean.getField(name);
							if (field != null) {
								nodecount++;
								field.set(item, parser.nextText());
							}
						} catch (Exception e) {
						}
					} else if (item1 != null) {
						try {
							Field field = bean1.getField(name);

							if (field != null) {
								nodecount++;
								field.set(item1, parser.nextText());
							}
						} catch (Exception e) {
						}

					}

					if (name.equals(beanOneRoot)) {
						item = bean.newInstance();
					}
					if (name.equals(beantwoRoot)) {

						item1 = bean1.newInstance();
					}

					break;
				case XmlPullParser.END_TAG:
					if (beanOneRoot.equalsIgnoreCase(parser.getName())) {
						if (item != null) {
							queryTwoBean.setBeanOne(item);
							item = null;
						}

					} else if (beantwoRoot.equalsIgnoreCase(parser.getName())) {
						if (item1 != null) {
							queryTwoBean.setBeanTwo(item1);
							item1 = null;
						}
					}
					break;
				}
				eventType = parser.next();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (nodecount == 0)
			return null;
		return queryTwoBean;

	}

}
