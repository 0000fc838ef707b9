/*
 * Declares one instance method, getTimestamp, typed to return a long.
 */
package ai.cyrifen.sdk.core;

class TimestampProvider {
  public long getTimestamp() {
    throw null;
  }
}
