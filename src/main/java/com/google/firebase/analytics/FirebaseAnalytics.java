package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.b.dd;

public final class a
{
    private final dd a;
    
    public a(final dd delegate) {
        com.google.android.gms.common.internal.c.a(delegate);
        this.a = delegate;
    }
    
    public static a a(final Context context) {
        final dd instance = dd.a(context);
        return instance.n();
    }
    
    public void a(final String s, final Bundle bundle) {
        this.a.m().a(s, bundle);
    }
    
    public static class c
    {
    }
    
    public static class b
    {
    }
    
    public static class a_2
    {
    }
}
