// Stand-in for the YS mPOS SDK's serial link used by firmware upgrades, which can't be had.
// Only its type is used (IRequestPosInteface.YSupgrade); nothing calls a member of it.
package com.ysepay.mpos.utils;

public interface DevicePCSerialComInterface {
}
