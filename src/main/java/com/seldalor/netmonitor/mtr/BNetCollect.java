package com.seldalor.netmonitor.mtr;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses text output of the system ping command; mRootIp is the resolved target address, mHost the
 * name pinged.
 */
public class BNetCollect {

    String mRootIp;
    String mHost;

    public BNetCollect(String host) {
        this.mHost = host;
    }

    String readIpByPingResult(String result) {
        //first line example:
        //PING tools.aliyun.com (203.0.113.72) 56(84) bytes of data.
        //or
        //ping: test.app.example: Name or service not known
        //or
        //ping: tools.aliy.xxx.ccc : Name or service not known
        //so read ip
        //(203.0.113.72)
        String ping_header = "PING";
        // Without the PING header the name did not resolve, so an empty IP is returned.
        if (!result.contains(ping_header)) {
            //tools.aliy.xxx.ccc 等地址转换不成功时输出
            return "";
        }
        int num_star = result.indexOf("(") + 1;
        int num_end = result.indexOf(")");
        return result.substring(num_star, num_end);

    }

    String readIpByFromResult(String result) {
        //10 bytes from 172.17.0.1 (172.17.0.1): Time to live exceeded
        //n bytes from 203.0.113.72 (203.0.113.72): icmp_seq=1 ttl=244 time=31.9 ms
        String from_header = "From";
        if (result.contains(from_header)) {
            //first line example:
            //From 203.0.113.82 (203.0.113.82) icmp_seq=2 Redirect Host(New nexthop: gateway.example (203.0.113.82))
            String new_result = result.substring(result.indexOf(from_header) + 5);
            if (new_result.contains("(")) {
                int from_num_star = new_result.indexOf("(") + 1;
                int from_num_end = new_result.indexOf(")");
                return new_result.substring(from_num_star, from_num_end);
            }else{
                // Without parentheses the address ends at the first colon, else the first space; a
                // result with no newline throws here.
                String line = new_result.substring(0,new_result.indexOf("\n"));
                return new_result.substring(0,line.contains(":")?line.indexOf(":"):line.indexOf(" "));
            }
        } else {
            // Reply lines with no "From" take the address from the first parentheses, i.e. the
            // destination itself.
            int num_star = result.indexOf("(") + 1;
            int num_end = result.indexOf(")");
            return result.substring(num_star, num_end);
        }

    }

    String pingTimeDetailed(String result) {
        //例子1：
        //10 bytes from 172.17.0.1 (172.17.0.1): Time to live exceeded
        //n bytes from 203.0.113.72 (203.0.113.72): icmp_seq=1 ttl=244 time=31.9 ms
        //但是对于
        //203.0.113.161 : xmt/rcv/%loss = 5/2/60%,
        //min/avg/max = 161/161/161
        //当为%loss = 60%, 返回为空
        String result_ms = "";
        if (result.contains("time=")) {
            // Collects every "time=... ms" value, e.g. "31.9ms,32.4ms"; empty when no replies
            // carried a time.
            Pattern p = Pattern.compile("(?<=time=).+?(?= ms)");
            Matcher m = p.matcher(result);
            while (m.find()) {
                if (!TextUtils.isEmpty(result_ms)) {
                    result_ms = result_ms + ",";
                }
                result_ms = result_ms + m.group() + "ms";
            }
        }
        return result_ms;
    }

    String readPacketLoss(String result) {
        //--- 203.0.113.72 ping statistics ---
        //59 packets transmitted, 52 packets received, 11.9% packet loss
        Pattern p = Pattern.compile("(?<=, )[^,]+?(?= packet loss)");
        Matcher m = p.matcher(result);
        String loss = "";
        // Keeps the last match, e.g. "11.9%" from "52 packets received, 11.9% packet loss".
        while (m.find()) {
            loss = m.group();
        }

        // With no match the result is just " packet loss".
        loss = loss + " packet loss";
        return loss;
    }

    String pingRtt(String result) {
        //--- 203.0.113.72 ping statistics ---
        //59 packets transmitted, 52 packets received, 11.9% packet loss
        String core_header = "min/avg/max/mdev = ";
        String result_core = "";
        if (result.contains(core_header)) {
            // Plus 19 is the length of the header, so only "min/avg/max/mdev" values remain.
            result_core = result.substring(result.indexOf(core_header) + 19);
        }
        result_core = result_core.replace("\n", "");
        return result_core;
    }

    String readTotalMsByResult(String result) {
        //--- 192.168.1.102 ping statistics ---
        //20 packets transmitted, 20 received, 0% packet loss, time 19434ms
        String ms_header = "packet loss, time";
        String result_ms = "";
        if (result.contains("packet loss, time")) {
            // Plus 18 skips the header and one space, e.g. "19434" from "time 19434ms".
            result_ms = result.substring(result.indexOf(ms_header) + 18);
            result_ms = result_ms.split("ms")[0];
        }
        return result_ms;
    }
}
