/*
 * Lists ten causes of a failed download, each with a fixed int code from 1 to 10. getValue exposes
 * the code, and getFailedType maps a code back to its constant. For every constant c,
 * getFailedType(c.getValue()) returns c.
 */
package com.valravia.plugins.download.enums;

/***
 * 下载失败类型
 */
public enum DownloadFailedType {

    /**
     * 无效的下载路径
     */
    InvalidPath(1),

    /**
     * 无效的请求Url
     */
    InvalidUrl(2),

    /**
     * 无效的文件大小
     */
    InvalidFileSize(3),

    /**
     * 无效的网络地址
     */
    InvalidNetwork(4),

    /**
     * Socket异常
     */
    SocketException(5),

    /**
     * IO异常
     */
    IOException(6),

    /**
     * 网络异常
     */
    NetworkException(7),

    /**
     * 存储空间不足
     */
    InsufficientStorage(8),

    /**
     * 创建文件失败
     */
    CreateFileError(9),

    /**
     * MD5校验错误
     */
    MD5Error(10);

    /**
     * 失败类型值
     */
    int value;

    /**
     * 下载失败类型
     */
    DownloadFailedType(int value)
    {
        // Codes must stay unique and match the switch in getFailedType. A new constant without a
        // matching case reads back as InvalidPath.
        this.value = value;
    }

    /**
     * 获取失败类型值
     */
    public int getValue()
    {
        return this.value;
    }

    /**
     * 获取失败类型，未知值返回InvalidPath
     */
    public static DownloadFailedType getFailedType(int type)
    {
        // Only codes 1 to 10 have cases. Any other code, such as 0, 11 or a stored 42, falls to
        // default and cannot be told apart from a real code 1.
        switch (type)
        {
            case 1:
                return InvalidPath;
            case 2:
                return InvalidUrl;
            case 3:
                return InvalidFileSize;
            case 4:
                return InvalidNetwork;
            case 5:
                return SocketException;
            case 6:
                return IOException;
            case 7:
                return NetworkException;
            case 8:
                return InsufficientStorage;
            case 9:
                return CreateFileError;
            case 10:
                return MD5Error;
            default:
                return InvalidPath;
        }
    }

}
