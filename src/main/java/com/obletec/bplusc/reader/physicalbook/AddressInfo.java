package com.obletec.bplusc.reader.physicalbook;

/**
 * 收货人地址信息（getUserAddressInfo 的应答，或编辑中的地址）
 */
class AddressInfo {
    String addressId;
    String name;
    String phone;
    String provinceId;
    String provinceName;
    String cityId;
    String cityName;
    String areaId;
    String areaName;
    String address;
    String zipCode;
}
