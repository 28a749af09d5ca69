package com.android.dooland;

/**
 * Stand-in for the native library that hands ArticleManager its server URLs.
 * Every URL points at the content server (stubs/server) whose base address is
 * the system property "content.server", by default this machine.
 * Callers append "&name=value", so each URL already holds its "?".
 */
public final class AndroidCode {

	private static final AndroidCode instance = new AndroidCode();

	private final String base;

	private AndroidCode() {
		base = System.getProperty("content.server", "http://127.0.0.1:8086");
	}

	public static AndroidCode getInstance() {
		return instance;
	}

	private String url(String name) {
		return base + "/" + name + "?";
	}

	public String chnnlist() {
		return url("chnnlist");
	}

	public String gglist() {
		return url("gglist");
	}

	public String cmnum() {
		return url("cmnum");
	}

	public String newinstall() {
		return url("newinstall");
	}

	public String ggindex() {
		return url("ggindex");
	}

	public String cmgl() {
		return url("cmgl");
	}

	public String gap() {
		return url("gap");
	}

	public String cl() {
		return url("cl");
	}

	public String cmsb() {
		return url("cmsb");
	}

	public String cmmpraise() {
		return url("cmmpraise");
	}

	public String fb() {
		return url("fb");
	}

	public String wbsb() {
		return url("wbsb");
	}

	public String wblg() {
		return url("wblg");
	}

	public String postlog() {
		return url("postlog");
	}
}
