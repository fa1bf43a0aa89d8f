/*
 * Keeps values in a linked list sorted by ascending weight, with its own size counter. push walks
 * the list and inserts before the first item whose weight is strictly greater, so items of equal
 * weight keep their arrival order. pull takes the front item, which has the lowest weight.
 */
package cn.talvotor.shell.unicomcenter.servicies.manager;

import java.util.LinkedList;

/**
 * 链接列表自动排序，权重小的放在列表前
 */
public class SortedLinkedListQueue<E>
{
    private LinkedList<Item> list = new LinkedList<Item>();
    
    private int size = 0;
    
    public void push(E task, int weight)
    {
        size++;
        Item item = new Item();
        item.value = task;
        item.weight = weight;
        int i;
        Item mid;
        // size already counts the new item, so the last pass (i == size - 1) is past the old items
        // and appends. Example: with weights 1,3,3, pushing 2 inserts at index 1 and pushing 3
        // appends.
        for (i = 0; i < size; i++)
            if (i == size - 1)
                list.add(item);
            else
            {
                mid = this.list.get(i);
                if (mid.weight > item.weight)
                {
                    list.add(i, item);
                    break;
                }
            }
        String str = "";
        for (i = 0; i < size; i++)
            str += this.list.get(i).weight + ",";
    }
    
    public Item pull()
    {
        size--;
        // removeFirst throws NoSuchElementException on an empty list, so callers check size()
        // first.
        return list.removeFirst();
    }
    
    public boolean empty()
    {
        boolean flag = false;
        if (size == 0)
            flag = true;
        return flag;
    }
    
    public int size()
    {
        return size;
    }
    
    public void clear()
    {
        list.clear();
        size = 0;
    }
    
    public Item get(int i)
    {
        return list.get(i);
    }
    
    public class Item
    {
        public E value;
        
        public int weight;
    }
}
