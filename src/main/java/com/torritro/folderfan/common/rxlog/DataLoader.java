/*
 * Immutable paging snapshot pairing the items loaded so far with count, offset, limit and a
 * canLoadMoreData flag, with Kotlin data-class style copy, equals, hashCode and toString. The
 * pagination operators do not mutate it; each next state is built through copy$default, whose bit
 * mask says which fields to keep from the previous loader and which to replace.
 */
package com.torritro.folderfan.common.rxlog;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/** Holds loaded data together with its paging state. */
public final class DataLoader<T> {
  private final List<T> data;
  /**
   * Taken as given; neither this class nor the operators in this package derive or change it apart
   * from keeping it through copies.
   */
  private final int count;
  private final int offset;
  /**
   * Page size; MergeFunction adds the current loader's limit to a page's offset to get the next
   * offset.
   */
  private final int limit;
  /**
   * OffsetUpdater sets this to true whenever a new offset is requested; MergeFunction carries over
   * the value of the newly loaded page.
   */
  private final boolean canLoadMoreData;

  public final List<T> getData() {
    return this.data;
  }

  public final int getCount() {
    return this.count;
  }

  public final int getOffset() {
    return this.offset;
  }

  public final int getLimit() {
    return this.limit;
  }

  public final boolean getCanLoadMoreData() {
    return this.canLoadMoreData;
  }

  public DataLoader(List<? extends T> data, int count, int offset, int limit, boolean canLoadMoreData) {
    // The list reference is stored as given, not copied, and the cast only widens the element
    // type.
    this.data = (List<T>) data;
    this.count = count;
    this.offset = offset;
    this.limit = limit;
    this.canLoadMoreData = canLoadMoreData;
  }

  // Default-arguments constructor: each set bit of mask selects the default for its parameter.
  public DataLoader(List data, int count, int offset, int limit, boolean canLoadMoreData, int mask, DefaultConstructorMarker marker) {
    // Bits 1, 2, 4, 8 and 16 map to data, count, offset, limit and canLoadMoreData; for example
    // mask 6 resets count and offset to 0 but keeps the passed data, limit and flag, while mask 31
    // gives an empty list, three zeros and false.
    this((mask & 1) != 0 ? CollectionsKt.emptyList() : data, (mask & 2) != 0 ? 0 : count,
        (mask & 4) != 0 ? 0 : offset, (mask & 8) != 0 ? 0 : limit,
        (mask & 16) == 0 ? canLoadMoreData : false);
  }

  public DataLoader() {
    // Passing null data is harmless here because mask 31 replaces it with an empty list.
    this((List)null, 0, 0, 0, false, 31, (DefaultConstructorMarker)null);
  }

  /**
   * Builds a new instance with every field taken from the arguments; the receiver is not
   * consulted.
   */
  public final DataLoader<T> copy(List<? extends T> data, int count, int offset, int limit, boolean canLoadMoreData) {
    return new DataLoader(data, count, offset, limit, canLoadMoreData);
  }

  // Copy with defaults: each set bit of mask keeps the value from the given loader.
  public static DataLoader copy$default(DataLoader loader, List data, int count, int offset, int limit, boolean canLoadMoreData, int mask, Object unused) {
    // Example: mask 26 (2 + 8 + 16) takes count, limit and canLoadMoreData from loader while data
    // and offset come from the arguments, which is how MergeFunction calls it.
    if ((mask & 1) != 0) {
      data = loader.data;
    }

    if ((mask & 2) != 0) {
      count = loader.count;
    }

    if ((mask & 4) != 0) {
      offset = loader.offset;
    }

    if ((mask & 8) != 0) {
      limit = loader.limit;
    }

    if ((mask & 16) != 0) {
      canLoadMoreData = loader.canLoadMoreData;
    }

    return loader.copy(data, count, offset, limit, canLoadMoreData);
  }

  public String toString() {
    return "DataLoader(data=" + this.data + ", count=" + this.count + ", offset=" + this.offset + ", limit=" + this.limit + ", canLoadMoreData=" + this.canLoadMoreData + ")";
  }

  public int hashCode() {
    List list = this.data;
    // Combines data, count, offset and limit with the usual multiplier of 31, counting a null list
    // as 0, then adds 1 or 0 for the flag last.
    int result = ((((list != null ? list.hashCode() : 0) * 31 + this.count) * 31 + this.offset) * 31 + this.limit) * 31;
    boolean flag = this.canLoadMoreData;
    if (flag) {
      flag = true;
    }

    return result + (flag ? 1 : 0);
  }

  public boolean equals(Object other) {
    // The same reference short-circuits to true before any field is compared.
    if (this != other) {
      if (other instanceof DataLoader) {
        DataLoader loader = (DataLoader)other;
        // Lists are compared null-safely by content, so two loaders with equal items and equal
        // numbers are equal even if the list instances differ.
        if (Intrinsics.areEqual(this.data, loader.data) && this.count == loader.count && this.offset == loader.offset && this.limit == loader.limit && this.canLoadMoreData == loader.canLoadMoreData) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }
}
