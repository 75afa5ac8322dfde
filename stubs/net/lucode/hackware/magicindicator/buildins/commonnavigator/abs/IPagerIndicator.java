/*
 * Stand-in for MagicIndicator's IPagerIndicator, which no registry serves: the line under the
 * titles (the app returns none).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
