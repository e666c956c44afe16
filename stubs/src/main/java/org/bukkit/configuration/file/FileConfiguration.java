// Stands in for the Bukkit API, which no reachable registry serves: the members BeldeVel calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// Flat YAML keys read from a file, each falling back to the bundled defaults.
public class FileConfiguration {

	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfiguration(File file, Map<String, Object> defaults) {
		try {
			this.values = file.exists() ? load(new FileInputStream(file)) : new LinkedHashMap<String, Object>();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		this.defaults = defaults;
	}
	// Reads a YAML map; a missing stream or an empty document gives an empty map.
	public static Map<String, Object> load(InputStream in) {
		if (in == null) {
			return new LinkedHashMap<String, Object>();
		}
		try (InputStream stream = in) {
			Map<String, Object> map = new Yaml().load(stream);
			return map == null ? new LinkedHashMap<String, Object>() : map;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	public String getString(String path) {
		Object value = this.get(path);
		return value == null ? null : value.toString();
	}
	public int getInt(String path) {
		Object value = this.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
	/**
	 * Keys are looked up flat, so a dotted path never reaches a nested section, unlike Bukkit,
	 * where the dot separates sections.
	 */
	private Object get(String path) {
		return this.values.containsKey(path) ? this.values.get(path) : this.defaults.get(path);
	}
	public FileConfigurationOptions options() {
		return this.options;
	}
	/**
	 * Write failures surface as UncheckedIOException here, whereas Bukkit's save(File) declares
	 * IOException.
	 */
	public void save(File file) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		if (this.options.copyDefaults) {
			out.putAll(this.defaults);
		}
		out.putAll(this.values);
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(style).dump(out, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
