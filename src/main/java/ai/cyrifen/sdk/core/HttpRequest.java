/*
 * Holds one HTTP request: method, URL, body, headers and success and error callbacks. Callers set
 * values on the nested Builder in any order and call build(), and other classes in the package
 * read the values back through getters. There are no setters on the request itself, and any value
 * never set on the builder stays null.
 */
package ai.cyrifen.sdk.core;

import java.util.Map;

final class HttpRequest {

	private HttpMethod method;
	private String url;
	private String data;
	private Map<String, String> headers;
	private ResultCallback successCallback;
	private ResultCallback errorCallback;

	Map<String, String> getHeaders() {
		return headers;
	}

	ResultCallback getErrorCallback() {
		return errorCallback;
	}

	HttpMethod getMethod() {
		return method;
	}

	String getData() {
		return data;
	}

	ResultCallback getSuccessCallback() {
		return successCallback;
	}

	String getUrl() {
		return url;
	}

	@SuppressWarnings("WeakerAccess")
	boolean hasPostData() {
		return getMethod() == HttpMethod.POST && getData() != null;
	}

	private HttpRequest(HttpMethod method, String url, String data, Map<String, String> headers, ResultCallback successCallback, ResultCallback errorCallback) {
		this.method = method;
		this.url = url;
		this.data = data;
		this.headers = headers;
		this.successCallback = successCallback;
		this.errorCallback = errorCallback;
	}

	/**
	 * Each setter stores its argument and returns the same builder for chaining. build() passes
	 * the current values, including nulls, straight to the private constructor, so one builder can
	 * produce several requests.
	 */
	static class Builder {
		private HttpMethod method;
		private String url;
		private String data;
		private Map<String, String> headers;
		private ResultCallback errorCallback;
		private ResultCallback successCallback;

		Builder setMethod(HttpMethod method) {
			this.method = method;
			return this;
		}

		Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		Builder setData(String data) {
			this.data = data;
			return this;
		}

		Builder setErrorCallback(ResultCallback errorCallback) {
			this.errorCallback = errorCallback;
			return this;
		}

		Builder setSuccessCallback(ResultCallback successCallback) {
			this.successCallback = successCallback;
			return this;
		}

		Builder setHeaders(Map<String, String> headers) {
			this.headers = headers;
			return this;
		}

		HttpRequest build() {
			return new HttpRequest(method, url, data, headers, successCallback, errorCallback);
		}
	}
}
