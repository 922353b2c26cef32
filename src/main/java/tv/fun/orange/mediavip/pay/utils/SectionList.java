package tv.fun.orange.mediavip.pay.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list made of sections, read through flat positions: position p is item i of section s when
 * the sections before s hold p - i items.
 *
 * @param <T> the item type
 */
public class SectionList<T> {

    public interface Section {
        int getCount();

        Object getItem(int position);
    }

    private final List<Section> sections;

    public SectionList(int capacity) {
        sections = new ArrayList<>(capacity);
    }

    public void clear() {
        sections.clear();
    }

    public void addSection(Section section) {
        sections.add(section);
    }

    public int getSectionCount() {
        return sections.size();
    }

    /** The section holding the flat position, or -1. */
    public int getSectionIndex(int position) {
        if (position < 0) {
            return -1;
        }
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int count = sections.get(i).getCount();
            if (position < start + count) {
                return i;
            }
            start += count;
        }
        return -1;
    }

    /** The flat position of item itemIdx of section sectionIdx. */
    public int getPosition(int sectionIdx, int itemIdx) {
        int start = 0;
        for (int i = 0; i < sectionIdx && i < sections.size(); i++) {
            start += sections.get(i).getCount();
        }
        return start + itemIdx;
    }

    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        int sectionIdx = getSectionIndex(position);
        if (sectionIdx < 0) {
            return null;
        }
        return (T) sections.get(sectionIdx).getItem(position - getPosition(sectionIdx, 0));
    }

    public int size() {
        int n = 0;
        for (Section s : sections) {
            n += s.getCount();
        }
        return n;
    }
}
