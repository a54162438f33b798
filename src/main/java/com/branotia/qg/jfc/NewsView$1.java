package com.branotia.qg.jfc;

import javax.swing.DefaultComboBoxModel;

public final class NewsView$1 extends DefaultComboBoxModel
{

    public NewsView$1(Object obj[])
    {
        super(obj);
    }

    /**
     * Items are String arrays; element 1 is shown.
     */
    public final Object getElementAt(int i)
    {
        String as[] = (String[])super.getElementAt(i);
        return as[1];
    }
}
