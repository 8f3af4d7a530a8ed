/*
 * A fixed-capacity array list of Objects. Items fill slots 0 to size - 1, insert and removeFirst
 * shift the rest, and any call that would pass capacity throws IndexOutOfBoundsException instead
 * of growing.
 */
package org.quadarix.handwriting.curl;

final class ObjectQueue {
  private int size;
  private Object[] items;
  private Page owner;
  private int capacity;

  public ObjectQueue(Page page, int capacity) {
    owner = page;
    this.capacity = capacity;
    items = new Object[capacity];
  }

  public final Object get(int index) {
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException();
    return items[index];
  }

  /**
   * Example: [a, b, c] returns a and leaves [b, c]; each removal shifts every remaining item.
   */
  public final Object removeFirst() {
    if (size <= 0)
      throw new IndexOutOfBoundsException();
    Object first = items[0];
    for (int i = 0; i < size - 1; ++i)
      items[i] = items[i + 1];
    --size;
    return first;
  }

  public final void clear() {
    size = 0;
  }

  /**
   * index may equal size, which appends. Shifting runs from the end downward, so nothing is
   * overwritten before it moves.
   */
  public final void insert(int index, Object item) {
    if (index < 0 || index > size || size >= capacity)
      throw new IndexOutOfBoundsException();
    for (int i = size; i > index; --i)
      items[i] = items[i - 1];

    items[index] = item;
    ++size;
  }

  public final void add(Object obj) {
    if (size >= capacity) {
      throw new IndexOutOfBoundsException();
    }
    items[size++] = obj;
  }

  public final void addAll(ObjectQueue queue) {
    if (size + queue.size > capacity) {
      throw new IndexOutOfBoundsException();
    }
    for (int i=0; i<queue.size; ++i) {
      items[size++] = queue.get(i);
    }
  }

  public final int size() {
    return size;
  }
}
