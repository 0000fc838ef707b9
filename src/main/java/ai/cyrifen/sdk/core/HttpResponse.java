/*
 * Carries a completed call's status code and optional error, built through the nested Builder.
 * isSuccess counts any 2xx code as success, so a builder given no status code yields 0 and reports
 * failure.
 */
package ai.cyrifen.sdk.core;

final class HttpResponse {

	private int statusCode;
	private Error error;

	Error getError() {
		return error;
	}

	int getStatusCode() {
		return statusCode;
	}

	boolean isSuccess() {
		return statusCode >= 200 && statusCode < 300;
	}

	private HttpResponse(int statusCode, Error error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	static class Builder {
		private int statusCode;
		private Error error;

		Builder setStatusCode(int statusCode) {
			this.statusCode = statusCode;
			return this;
		}

		Builder setError(Error error) {
			this.error = error;
			return this;
		}

		HttpResponse build() {
			return new HttpResponse(statusCode, error);
		}
	}
}
