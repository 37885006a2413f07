/*
 * Reads Config.properties from the classpath once and serves its entries by key through a lazily
 * created, synchronized singleton.
 */
package cn.weltavex.common.util.file;

import cn.weltavex.common.log.FuegoLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件读取
 * 
 */
public class PropertyReader {

	private static final String CONFIG_PATH = "Config.properties";

	private static PropertyReader instance = null;

	private Properties prop;

	private static final FuegoLog log = FuegoLog.getLog(PropertyReader.class);

	/**
	 * Loading from the class loader rather than a file path lets the properties live inside a
	 * packaged JAR. Any failure while loading is rethrown as ExceptionInInitializerError, so
	 * getInstance fails instead of returning a reader with no entries.
	 */
	private PropertyReader() {
		try {
			prop = new Properties();
			// 从classpath加载，可打成JAR包
			InputStream inStream = PropertyReader.class.getClassLoader().getResourceAsStream(CONFIG_PATH);

			try {
				prop.load(inStream);
			} finally {
				inStream.close();
			}

			log.info(prop.toString());

		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Synchronized so that concurrent first calls cannot each build a reader and load the file
	 * twice.
	 */
	public static synchronized PropertyReader getInstance() {

		if (instance == null) {

			instance = new PropertyReader();
		}

		return instance;
	}

	public String getPropertyByName(String name) {
		return prop.getProperty(name);
	}
}
