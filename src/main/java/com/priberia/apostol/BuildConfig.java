package com.priberia.apostol;

/**
 * Автоматически сгенерированный класс. Не изменяйте его.
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
}
